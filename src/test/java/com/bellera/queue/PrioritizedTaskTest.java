/*
 * Checks how PrioritizedTask orders in a PriorityBlockingQueue. Tasks added as low, immediate,
 * normal(3), normal(4) and high must come out as immediate, high, normal(4), normal(3) and low.
 * Between equal priorities, the larger sequence goes first.
 */
package com.bellera.queue;

import org.junit.Test;

import java.util.concurrent.PriorityBlockingQueue;

import static org.junit.Assert.assertSame;

/**
 * The executor's queue order: higher priority first, then the later-submitted task.
 */
public class PrioritizedTaskTest
{
    @Test
    public void higherPriorityFirstThenLargerSequence()
    {
        PrioritizedTask low = task(Priority.LOW, 1);
        PrioritizedTask immediate = task(Priority.IMMEDIATE, 2);
        PrioritizedTask firstNormal = task(Priority.NORMAL, 3);
        PrioritizedTask secondNormal = task(Priority.NORMAL, 4);
        PrioritizedTask high = task(Priority.HIGH, 5);

        PriorityBlockingQueue<PrioritizedTask> queue = new PriorityBlockingQueue<PrioritizedTask>();
        for (PrioritizedTask task : new PrioritizedTask[] { low, immediate, firstNormal, secondNormal, high })
        {
            queue.add(task);
        }

        for (PrioritizedTask expected : new PrioritizedTask[] { immediate, high, secondNormal, firstNormal, low })
        {
            assertSame(expected, queue.poll());
        }
    }

    private static PrioritizedTask task(Priority priority, int sequence)
    {
        // Any concrete PrioritizedTask fits here; only priority and sequence take part in the
        // order.
        PrioritizedTask task = new ObjectRequest("tag", null, null);
        task.setPriority(priority);
        // setSequence returns the task itself, so its result can be returned directly.
        return task.setSequence(sequence);
    }
}

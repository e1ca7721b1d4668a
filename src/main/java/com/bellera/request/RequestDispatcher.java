/*
 * Chooses and wires a ProfileRequest from a spec's sequence number, and start submits it.
 * Sequences 1 to 4 build a ContactRequest and 5 to 8 an AvatarRequest, each with local loaders
 * attached. Any other sequence leaves no request, so start does nothing.
 */
package com.bellera.request;

import com.bellera.loader.AvatarIdLoader;
import com.bellera.loader.AvatarBitmapLoader;
import com.bellera.loader.AvatarSizedBitmapLoader;
import com.bellera.loader.ContactLoader;
import com.bellera.loader.PhoneNumberLoader;
import com.bellera.loader.PhoneResultRelay;
import com.bellera.loader.TagResultRelay;
import com.bellera.queue.LoadListener;
import com.bellera.queue.RequestSpec;

public class RequestDispatcher
{
    private ProfileRequest requestHandler = null;

    public RequestDispatcher(RequestSpec specs)
    {
        requestHandler = createRequest(specs);
    }

    public void start()
    {
        if (requestHandler != null)
        {
            requestHandler.submitRequest();
        }
    }

    private ProfileRequest createRequest(RequestSpec specs)
    {
        ProfileRequest request = null;
        LoadListener firstLoader = null;
        LoadListener nextLoader = null;

        String number = specs.getUrl();
        boolean refreshEnabled = true;
        int sequence = specs.getSequence();

        // Odd sequences fall through to the next even case; the odd ones keep the refresh
        // flag true, while the even ones set it to false.
        switch (sequence)
        {
            case 1:
                // Case 1 turns refresh off before falling into case 2, so ContactRequest gets
                // false for 1 and true for 2; cases 3 and 4 work the same way.
                refreshEnabled = false;
            case 2:
                request = new ContactRequest(specs, refreshEnabled);
                // The tag-based relay comes first in the chain, with the phone-number relay linked
                // behind it through setNext.
                firstLoader = new TagResultRelay(number, new PhoneNumberLoader());
                nextLoader = new PhoneResultRelay(number, new ContactLoader());
                firstLoader.setNext(nextLoader);
                request.setLocalLoader(firstLoader);
                break;

            case 3:
                refreshEnabled = false;
            case 4:
                request = new ContactRequest(specs, refreshEnabled);
                // Unlike cases 1 and 2, only the phone-number relay with ContactLoader is set,
                // with no tag-based step.
                request.setLocalLoader(new PhoneResultRelay(number, new ContactLoader()));
                break;

            case 5:
            case 6:
                // sequence 5 is carried on as a refreshing thumbnail request (6)
                if (sequence == 5)
                {
                    // The sequence is rewritten before the request and loaders are built, so
                    // AvatarRequest sees 6 for its thumbnail query and size limit, and
                    // AvatarIdLoader receives 6.
                    specs.setSequence(6);
                }
                else
                {
                    refreshEnabled = false;
                }
                request = new AvatarRequest(specs, refreshEnabled);
                // The thumbnail loader gets the spec's timestamp, while the full-size path below
                // uses AvatarBitmapLoader without one.
                firstLoader = new TagResultRelay(number, new AvatarSizedBitmapLoader(specs.getTimestamp()));
                nextLoader = new PhoneResultRelay(number, new AvatarIdLoader(specs.getSequence()));
                firstLoader.setNext(nextLoader);
                request.setLocalLoader(firstLoader);
                break;

            case 7:
            case 8:
                // sequence 7 is carried on as a refreshing full-size avatar request (8)
                if (sequence == 7)
                {
                    // This is the same rewrite as for 5: from here on the spec carries 8, which
                    // also makes AvatarSaveTask store a thumbnail.
                    specs.setSequence(8);
                }
                else
                {
                    refreshEnabled = false;
                }
                request = new AvatarRequest(specs, refreshEnabled);
                firstLoader = new TagResultRelay(number, new AvatarBitmapLoader());
                nextLoader = new PhoneResultRelay(number, new AvatarIdLoader(specs.getSequence()));
                firstLoader.setNext(nextLoader);
                request.setLocalLoader(firstLoader);
                break;
        }
        return request;
    }
}

/*
 * Holds one contact prepared for upload: its local and global ids, lookup key, phone numbers, and
 * a list of PhoneBookEntry items built through addEntry. generateHashCode adds the local id to
 * each entry's own hash and stores the sum in hash. It must therefore run after the last entry is
 * added and before getContentvalues if the row should carry the current hash. getContentvalues
 * writes only the id, key and hash columns, so numbers, entries and deltaType stay in memory.
 */
package com.bellera.model;

import android.content.ContentValues;

import com.bellera.contacts.BaseModel;
import com.bellera.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadContactModel extends BaseModel
{
    private int luid;
    private long guid;
    private String lookUpKey;
    private long hash;
    private ArrayList<String> numbersList;
    private List<PhoneBookEntry> entries;
    /**
     * Starts at 1 for every new instance until setDeltaType changes it.
     */
    private int deltaType = 1;

    public UploadContactModel()
    {
    }

    public int getLuid()
    {
        return luid;
    }

    public void setLuid(int luid)
    {
        this.luid = luid;
    }

    public long getGuid()
    {
        return guid;
    }

    public void setGuid(long guid)
    {
        this.guid = guid;
    }

    public long getHash()
    {
        return hash;
    }

    public void setHash(long hash)
    {
        this.hash = hash;
    }

    public ArrayList<String> getNumbersList()
    {
        return numbersList;
    }

    public void setNumbersList(ArrayList<String> numbersList)
    {
        this.numbersList = numbersList;
    }

    /**
     * The list is created on first use, so getNumbersList returns null until a number is added or
     * a list is set.
     */
    public void addNumber(String number)
    {
        if (numbersList == null)
        {
            numbersList = new ArrayList<String>();
        }

        numbersList.add(number);
    }

    @Override
    public ContentValues getContentvalues()
    {
        ContentValues values = new ContentValues();
        values.put("luid", getLuid());
        values.put("guid", getGuid());
        values.put("look_up_key", getLookUpKey());
        values.put("hash", getHash());

        return values;
    }

    private String getNumbersString()
    {
        String[] strings = numbersList.toArray(new String[numbersList.size()]);
        return PhoneUtils.join(strings, ", ");
    }

    /**
     * Builds an entry from the value, category and local uid, appends it, and returns that same
     * object, so later changes by the caller show up in getEntries.
     */
    public PhoneBookEntry addEntry(String value, int category, String uid)
    {
        PhoneBookEntry entry = new PhoneBookEntry();
        entry.setCategory(category);
        entry.setValue(value);
        entry.setLocalUID(uid);

        addEntry(entry);

        return entry;
    }

    private void addEntry(PhoneBookEntry entry)
    {
        // The list is created even when entry is null, so after any addEntry call getEntries
        // returns a list, possibly empty.
        if (entries == null)
        {
            entries = new ArrayList<PhoneBookEntry>();
        }

        if (entry != null)
        {
            entries.add(entry);
        }
    }

    public List<PhoneBookEntry> getEntries()
    {
        return entries;
    }

    public long generateHashCode()
    {
        hash = calculateHashCode();
        return hash;
    }

    /**
     * Example: luid 7 with two entries hashing to 100 and 200 gives 307. Because it is a plain
     * sum, entry order does not change it, and an overflowing total wraps around without error.
     */
    private long calculateHashCode()
    {
        long total = 0;
        total += luid;

        if (entries != null)
        {
            final int entryCount = entries.size();

            for (int i = 0; i < entryCount; i++)
            {
                PhoneBookEntry item = entries.get(i);
                long hash = item.calculateHashCode();
                total += hash;
            }
        }

        return total;
    }

    public int getDeltaType()
    {
        return deltaType;
    }

    public void setDeltaType(int deltaType)
    {
        this.deltaType = deltaType;
    }

    public void setLookUpKey(String lookUpKey)
    {
        this.lookUpKey = lookUpKey;
    }

    public String getLookUpKey()
    {
        return lookUpKey;
    }

}

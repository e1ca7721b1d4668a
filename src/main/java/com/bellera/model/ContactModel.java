/*
 * Holds one looked-up or stored contact and answers a few questions about it. getDisplayName joins
 * the two name parts, and isNameAvailable and the string merge both rely on PhoneUtils.isBlank.
 * mergeContact combines two partial views of the same contact: this model's set values win, and
 * the other model fills only its gaps. A string counts as unset when blank, a number or type when
 * zero, and the e-mail array when null.
 */
package com.bellera.model;

import com.bellera.util.PhoneUtils;

/**
 * Contact details as the lookup server sends them (the field names are its JSON names), also
 * filled from the phone book and the saved_contacts table.
 */
public class ContactModel
{
    private String phoneNumber;
    private String firstName;
    private String lastName;
    private String city;
    private String circle;
    private String provider;
    /**
     * mergeContact takes the other contact's array only when this one is null, so an empty array
     * counts as set.
     */
    private String[] emailId;
    /**
     * Zero means no spam: isSpammer needs a score above 0, and mergeContact treats 0 as unset, so
     * a stored 0 is replaced by the other contact's score.
     */
    private float spamScore;
    private long blockCount;
    /**
     * Of the form "space/locale".
     */
    private String brandName;
    private long lastUpdatedTimeStamp;
    private long lastUsedTimeStamp;
    /**
     * Zero is treated as unset by mergeContact.
     */
    private byte lastUsedType;
    /**
     * Never touched by mergeContact, so the flag always stays as this model had it.
     */
    private boolean phoneBookContact;

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCircle()
    {
        return circle;
    }

    public void setCircle(String circle)
    {
        this.circle = circle;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    public String[] getEmailId()
    {
        return emailId;
    }

    public void setEmailId(String[] emailId)
    {
        this.emailId = emailId;
    }

    public float getSpamScore()
    {
        return spamScore;
    }

    public void setSpamScore(float spamScore)
    {
        this.spamScore = spamScore;
    }

    public long getBlockCount()
    {
        return blockCount;
    }

    public void setBlockCount(long blockCount)
    {
        this.blockCount = blockCount;
    }

    public String getBrandName()
    {
        return brandName;
    }

    public void setBrandName(String brandName)
    {
        this.brandName = brandName;
    }

    public long getLastUpdatedTimeStamp()
    {
        return lastUpdatedTimeStamp;
    }

    public void setLastUpdatedTimeStamp(long lastUpdatedTimeStamp)
    {
        this.lastUpdatedTimeStamp = lastUpdatedTimeStamp;
    }

    public long getLastUsedTimeStamp()
    {
        return lastUsedTimeStamp;
    }

    public void setLastUsedTimeStamp(long lastUsedTimeStamp)
    {
        this.lastUsedTimeStamp = lastUsedTimeStamp;
    }

    public byte getLastUsedType()
    {
        return lastUsedType;
    }

    public void setLastUsedType(byte lastUsedType)
    {
        this.lastUsedType = lastUsedType;
    }

    public boolean isPhoneBookContact()
    {
        return phoneBookContact;
    }

    public void setPhoneBookContact(boolean phoneBookContact)
    {
        this.phoneBookContact = phoneBookContact;
    }

    /**
     * First and last name joined by a space; "" when neither is set.
     */
    public String getDisplayName()
    {
        // Example: first "Ana" and last null gives "Ana " before trim, so the result is "Ana" with
        // no trailing space.
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public boolean isNameAvailable()
    {
        // Uses the same blank check as pick, applied to the joined, trimmed name.
        return !PhoneUtils.isBlank(getDisplayName());
    }

    public boolean isSpammer()
    {
        // A negative score also counts as not a spammer.
        return spamScore > 0;
    }

    /**
     * Fills in only what this model lacks, so a phone-book name and any value already set stay;
     * the name is taken as a whole. A null contact changes nothing.
     */
    public void mergeContact(ContactModel other)
    {
        if (other != null)
        {
            // The name moves as a pair: if this model has "Ana" with no last name and the other
            // has "Ana Silva", this model keeps "Ana" alone.
            if (!isNameAvailable())
            {
                // Copied even when the other contact has no name either, so both parts may become
                // null.
                firstName = other.firstName;
                lastName = other.lastName;
            }
            phoneNumber = pick(phoneNumber, other.phoneNumber);
            city = pick(city, other.city);
            circle = pick(circle, other.circle);
            provider = pick(provider, other.provider);
            brandName = pick(brandName, other.brandName);
            // The other contact's array is taken by reference, so both models then share it.
            emailId = (emailId == null) ? other.emailId : emailId;
            // Example: 0 here and 0.7 there gives 0.7, while 0.2 here stays 0.2 whatever the other
            // holds.
            spamScore = (spamScore == 0) ? other.spamScore : spamScore;
            blockCount = (blockCount == 0) ? other.blockCount : blockCount;
            lastUpdatedTimeStamp = (lastUpdatedTimeStamp == 0) ? other.lastUpdatedTimeStamp : lastUpdatedTimeStamp;
            lastUsedTimeStamp = (lastUsedTimeStamp == 0) ? other.lastUsedTimeStamp : lastUsedTimeStamp;
            lastUsedType = (lastUsedType == 0) ? other.lastUsedType : lastUsedType;
        }
    }

    private static String pick(String value, String other)
    {
        // The other value is returned even when it is itself blank or null, so a blank own value
        // can become null.
        return PhoneUtils.isBlank(value) ? other : value;
    }
}

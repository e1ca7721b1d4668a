/*
 * Splits a full name on whitespace into a first and last name. Title words met before the first
 * non-title word are kept in front of it, and every later word joins the last name. Example: "Dr.
 * John Smith Jr" gives first "Dr. John" and last "Smith Jr".
 */
package com.bellera.util;

import java.util.regex.Pattern;

public class NameParser {

	private String separator = " ";
	private String firstName = "";
	private String lastName = "";
	
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * True when the trimmed word begins with one of the listed titles in any case, followed by an
	 * optional period and then a word boundary.
	 */
	private static boolean isTitle(String s) {
		return Pattern
				.matches(
						"^(?i)\\s*((?:Dr|Mr|Mrs|Miss|Ms|Er|&|PHD|Sr|Jr)\\.?(?:\\b|$)).*?$",
						s.trim());

	}

	public void parse(String name) 
	{
		firstName = "";
		lastName = "";
		
		if (PhoneUtils.isBlank(name) == false)
		{
			String[] splits = name.split("\\s+");
			String titles = "";
	
			for (String word : splits)
			{
				if (PhoneUtils.isBlank(firstName))
				{
					if (isTitle(word))
					{
						// titles are collected and put in front of the first name
						if (PhoneUtils.isBlank(titles))
						{
							titles = word;
						}
						else
						{
							titles = titles + separator + word;
						}
					}
					else if (PhoneUtils.isBlank(titles))
					{
						firstName = word;
					}
					else
					{
						firstName = titles + separator + word;
					}
				}
				else 
				{
					if (PhoneUtils.isBlank(lastName))
					{
						lastName = word;
					}
					else
					{
						lastName = lastName + separator + word;
					}
				}
			}
	
		}
	}
}

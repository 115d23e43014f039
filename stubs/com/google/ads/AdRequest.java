package com.google.ads;

/**
 * Stand-in for the ad service's ad request: it carries nothing, and no ads are fetched or shown
 * with it.
 */
public class AdRequest
{
	public AdRequest()
	{
	}
}

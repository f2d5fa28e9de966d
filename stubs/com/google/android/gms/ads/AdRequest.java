// Stand-in for the Google Mobile Ads request, which is not served as a jar: it carries nothing,
// as the AdView stand-in loads no ad.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}

// Stand-in for the ad service's request: the service itself is not rebuilt here. It only collects
// the keywords and test devices that the app gives it; nothing is sent anywhere.
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

	private final List<String> keywords = new ArrayList<String>();
	private final List<String> testDevices = new ArrayList<String>();

	public AdRequest addKeyword(String keyword) {
		keywords.add(keyword);
		return this;
	}

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}

/*
 * Callback that receives a chosen province, city and district as three strings.
 */
package com.norlemex.ly.interfaces;

public interface OnWheelChoseClickListener {
	void onAddressClick(String workPlaceProvince, String workPlaceCity,
			String workPlaceDistrict);
}

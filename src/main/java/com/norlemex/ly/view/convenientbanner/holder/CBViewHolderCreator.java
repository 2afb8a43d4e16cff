package com.norlemex.ly.view.convenientbanner.holder;

/**
 * 为广告栏的每一页建一个Holder
 */
public interface CBViewHolderCreator<H> {
	H createHolder();
}

/*
 * Records one ad display: the clock time at construction, the placement and a tag, with a null tag
 * stored as an empty string. Events sort by that time, oldest first, through compareTo.
 */
package com.startapp.android.publish.model.ads;

import com.startapp.android.publish.model.c;

public class AdDisplayEvent implements Comparable{

    private long displayTime;
    private c placement;
    private String adTag;

    /**
     * The display time is the clock reading in milliseconds at construction, so the event marks
     * the moment it is built.
     */
    public AdDisplayEvent(c placement, String adTag) {
        this.displayTime = System.currentTimeMillis();
        this.placement = placement;
        this.adTag = adTag == null ? "" : adTag;
    }

    public int a(AdDisplayEvent another) {
        // The difference is reduced to its sign, since casting a large long difference to int
        // could flip its sign.
        long diff = this.displayTime - another.displayTime;
        return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
    }

    public c a() {
        return placement;
    }

    public String b() {
        return adTag;
    }

	@Override
	public int compareTo(Object another) {
		// Comparing with anything but an AdDisplayEvent fails with a ClassCastException.
		return a((AdDisplayEvent)another);
	}

    @Override
    public String toString() {
        return "AdDisplayEvent [displayTime=" + displayTime + ", placement="
                + placement + ", adTag=" + adTag + "]";
    }


}

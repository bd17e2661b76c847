/*
 * Serializable abstract base; subclasses return a verdict for a list of display events, and the
 * transient flag is skipped by serialization.
 */
package com.startapp.android.publish.model.ads;

import com.startapp.android.publish.f.d;

import java.io.Serializable;
import java.util.List;

@d(a = "type", b = "com.startapp.android.publish.model.adrules")
public abstract class b implements Serializable {

	private transient boolean a;

	public abstract boolean a(List adsDisplayEvents);

	public boolean a() {
		return a;
	}

}

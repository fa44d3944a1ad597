/*
 * Replaces AssetManager.list so that each name is cut at its first slash and repeats are dropped,
 * leaving only the folder's direct entries in the order first seen. The real listing is reached
 * through a reflector whose @Direct method calls the framework method, not this override.
 */
package us.elvavik.durak3;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host side: AssetManager.list answers as a device does, with the folder's own entries, where
 * Robolectric lists every file below it.
 */
@Implements(AssetManager.class)
public class ShadowDeviceAssets extends ShadowArscAssetManager14 {

	@RealObject
	AssetManager realObject;

	@Implementation
	protected String[] list(String path) throws IOException {
		// @Direct goes past the shadow, so this call does not come back into list and recurse.
		String[] all = reflector(AssetManagerReflector.class, realObject).list(path);
		// A null listing is passed on unchanged.
		if (all == null) return null;
		LinkedHashSet<String> names = new LinkedHashSet<>();
		for (String name : all) {
			int slash = name.indexOf('/');
			// For example, "72/a.png" and "72/b.png" both reduce to "72", and the LinkedHashSet
			// keeps it once, in first-seen order.
			names.add(slash < 0 ? name : name.substring(0, slash));
		}
		return names.toArray(new String[0]);
	}

	@ForType(AssetManager.class)
	interface AssetManagerReflector {
		@Direct
		String[] list(String path) throws IOException;
	}
}

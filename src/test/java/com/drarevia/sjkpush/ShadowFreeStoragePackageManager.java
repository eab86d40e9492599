package com.drarevia.sjkpush;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The host's package manager with the system's answer to freeStorageAndNotify, which Robolectric
 * leaves empty: asked to free more than it can, the system drops every app's cache and tells the
 * observer. Set for every test in robolectric.properties, so that all share one sandbox.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowFreeStoragePackageManager extends ShadowApplicationPackageManager {
	@Implementation
	@Override
	protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
		Map<String, PackageStats> stats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
		for (PackageStats ps : stats.values()) {
			ps.cacheSize = 0;
		}
		if (observer != null) {
			try {
				observer.onRemoveCompleted(null, true);
			} catch (RemoteException e) {
				throw new AssertionError(e);
			}
		}
	}
}

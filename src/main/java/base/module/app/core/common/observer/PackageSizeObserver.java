package base.module.app.core.common.observer;

import android.content.pm.IPackageStatsObserver;

/**
 * Receiver of the hidden PackageManager.getPackageSizeInfo results (cache sizes for the trash
 * scan); subclasses implement onGetStatsCompleted.
 */
public abstract class PackageSizeObserver extends IPackageStatsObserver.Stub {
}

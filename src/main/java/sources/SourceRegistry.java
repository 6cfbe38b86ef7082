/*
 * Holds source options, a provider and seven factories (two indexed, five single), all fixed at
 * construction. The full constructor assigns each argument to its field without checks, so any of
 * them may be null. The initialized flag is the only mutable field.
 */
package sources;

import render.FrameRange;
import render.BackDrawable;

import results.SourceOptions;
import results.SourceResult;

import factories.ResultFactory;

import callbacks.ResultCallback;

public final class SourceRegistry implements ResultFactory {
    public final SingleSourceFactory bannerAds;
    public final SourceOptions options;
    public final SingleSourceFactory interstitial;
    public final SingleSourceFactory nativeAds;
    public final SourceProvider provider;
    public final IndexedSourceFactory primaryAds;
    public boolean initialized = false;
    public final SingleSourceFactory rewardAds;
    public final SingleSourceFactory splashAds;
    public final IndexedSourceFactory secondaryAds;

    public SourceRegistry() {
        // Delegates with every argument null, so callers must null-check each field before use.
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Arguments map to fields in declaration order of this parameter list, not the field order
     * above; swapping two factories of the same type compiles silently.
     */
    public SourceRegistry(SourceOptions sourceOptions, SourceProvider sourceProvider, IndexedSourceFactory primaryAds, SingleSourceFactory interstitial, IndexedSourceFactory secondaryAds, SingleSourceFactory rewardAds, SingleSourceFactory nativeAds, SingleSourceFactory bannerAds, SingleSourceFactory splashAds) {
        this.options = sourceOptions;
        this.provider = sourceProvider;
        this.primaryAds = primaryAds;
        this.interstitial = interstitial;
        this.secondaryAds = secondaryAds;
        this.rewardAds = rewardAds;
        this.nativeAds = nativeAds;
        this.bannerAds = bannerAds;
        this.splashAds = splashAds;
    }

    @Override
    public final SourceResult createResult(BackDrawable scope, FrameRange ad, ResultCallback adLoader) {
        return null;
    }
}

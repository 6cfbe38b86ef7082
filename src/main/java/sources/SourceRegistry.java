package sources;

import render.FrameRange;
import render.BackDrawable;

import results.SourceOptions;
import results.SourceResult;

import factories.ResultFactory;

import callbacks.ResultCallback;

/**
 * Holds the source options, the provider and the factories for each ad kind in one place.
 */
public final class SourceRegistry implements ResultFactory {
    public final SingleSourceFactory bannerAds;
    public final SourceOptions options;
    public final SingleSourceFactory interstitial;
    public final SingleSourceFactory nativeAds;
    public final SourceProvider provider;
    public final IndexedSourceFactory primaryAds;
    /**
     * Starts false, and nothing in this class sets it.
     */
    public boolean initialized = false;
    public final SingleSourceFactory rewardAds;
    public final SingleSourceFactory splashAds;
    public final IndexedSourceFactory secondaryAds;

    /**
     * Every field is left null, so callers must null-check each factory before use.
     */
    public SourceRegistry() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Only stores the arguments. None is checked, so any of them may be null.
     */
    public SourceRegistry(SourceOptions sourceOptions, SourceProvider sourceProvider, IndexedSourceFactory indexedListSourceFactory, SingleSourceFactory singleListSourceFactory, IndexedSourceFactory indexedListSourceFactory2, SingleSourceFactory singleListSourceFactory2, SingleSourceFactory singleListSourceFactory3, SingleSourceFactory singleListSourceFactory4, SingleSourceFactory singleListSourceFactory5) {
        this.options = sourceOptions;
        this.provider = sourceProvider;
        this.primaryAds = indexedListSourceFactory;
        this.interstitial = singleListSourceFactory;
        this.secondaryAds = indexedListSourceFactory2;
        this.rewardAds = singleListSourceFactory2;
        this.nativeAds = singleListSourceFactory3;
        this.bannerAds = singleListSourceFactory4;
        this.splashAds = singleListSourceFactory5;
    }

    @Override
    public final SourceResult createResult(BackDrawable scope, FrameRange ad, ResultCallback adLoader) {
        return null;
    }
}

/*
 * Plays three roles over three untyped fields that each method casts to what it needs.
 * verifySignature treats adHost as an Ed25519 public key and checks a 64-byte signature, returning
 * normally on success and throwing GeneralSecurityException otherwise. convert decodes a value
 * through the supplier held in placementId, using tracker as the spec, then wraps it with adHost.
 * The remaining callbacks handle a Baidu express interstitial ad, with adHost as the adapter that
 * holds the ad object, tracker as the reporter and placementId as the placement string, so an
 * instance needs field types that match the role it serves.
 */
package app.signing;

import app.ads.baidu.BaiduSplashAdapter;

import android.util.Log;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import app.dht.RoutingNode;

import conversion.ConversionSpec;

import converters.ValueConverter;

import decoding.ValueDecoder;

import ed25519.CachedPoint;
import ed25519.Ed25519Constants;
import ed25519.Ed25519Key;
import ed25519.FieldMath;

import helpers.HiltUtils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import platforms.AdLoader;

import pages.PageDao;

import app.ui.handlers.AdResultReporter;

import app.query.PeerDao;

import suppliers.SupplierCallback;

import wrapping.WrapTarget;

public final class BookmarkDao implements ExpressInterstitialListener, ValueConverter {
    public Object adHost;
    public Object tracker;
    public Object placementId;

    public BookmarkDao(Object adHost, Object tracker, Object placementId) {
        this.adHost = adHost;
        this.tracker = tracker;
        this.placementId = placementId;
    }

    /**
     * Follows Ed25519 verification: the signature is R (bytes 0 to 31) then S (bytes 32 to 63); it
     * computes h from SHA-512 of R, key and message, then checks that S·B minus h·A encodes to
     * exactly R, where A is the key point and B the base point.
     */
    public void verifySignature(byte[] signature, byte[] message) throws GeneralSecurityException {
        if (signature.length != 64) {
            throw new GeneralSecurityException("The length of the signature is not 64.");
        }
        byte[] keyBytes = ((Ed25519Key) this.adHost).publicKey;
        byte[] publicKey = new byte[keyBytes.length];
        // The hash and point decoding below read this copy rather than the key object's own array.
        System.arraycopy(keyBytes, 0, publicKey, 0, keyBytes.length);
        if (signature.length == 64) {
            byte[] s = Arrays.copyOfRange(signature, 32, 64);
            // s must be below the group order, compared from the most significant byte
            check:
            for (int i = 31; i >= 0; i--) {
                int sByte = s[i] & 0xff;
                int orderByte = FieldMath.groupOrder[i] & 0xff;
                // The first differing byte decides: smaller means S is below the order and
                // verification proceeds; larger breaks out to the failure throw; if all 32 bytes
                // match, S equals the order and the loop ends into the same throw.
                if (sByte != orderByte) {
                    if (sByte < orderByte) {
                        MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
                        // Hash input order is R, then the public key, then the message; any other
                        // order yields a different h and valid signatures fail.
                        sha512.update(signature, 0, 32);
                        sha512.update(publicKey);
                        sha512.update(message);
                        byte[] h = sha512.digest();
                        // Reduces the digest modulo the group order in place, as Ed25519 requires
                        // for the scalar h.
                        FieldMath.reduce(h);

                        // Decode the public key point: solve x^2 = u / v for the given y
                        long[] x = new long[10];
                        long[] y = FieldMath.expand(publicKey);
                        long[] z = new long[10];
                        z[0] = 1L;
                        long[] t = new long[10];
                        long[] u = new long[10];
                        long[] v = new long[10];
                        long[] vxx = new long[10];
                        long[] check = new long[10];
                        // Field elements use ten long limbs; y comes from the key bytes and z = 1,
                        // so after the next three steps u = y^2 - 1 and v = d·y^2 + 1.
                        FieldMath.square(u, y);
                        FieldMath.multiply(v, u, Ed25519Constants.curveD);
                        FieldMath.subtract(u, u, z);
                        FieldMath.add(v, v, z);
                        long[] v3 = new long[10];
                        // v3 = v^3, then x = v^6, x = v^7 and finally x = u·v^7.
                        FieldMath.square(v3, v);
                        FieldMath.multiply(v3, v3, v);
                        FieldMath.square(x, v3);
                        FieldMath.multiply(x, x, v);
                        FieldMath.multiply(x, x, u);
                        long[] t0 = new long[10];
                        long[] t1 = new long[10];
                        long[] t2 = new long[10];
                        // This square-and-multiply chain raises u·v^7 to the power (p - 5)/8 =
                        // 2^252 - 3, where p = 2^255 - 19; the loop bounds set how many squarings
                        // each stage does.
                        FieldMath.square(t0, x);
                        FieldMath.square(t1, t0);
                        FieldMath.square(t1, t1);
                        FieldMath.multiply(t1, x, t1);
                        FieldMath.multiply(t0, t0, t1);
                        FieldMath.square(t0, t0);
                        FieldMath.multiply(t0, t1, t0);
                        FieldMath.square(t1, t0);
                        for (int k = 1; k < 5; k++) {
                            FieldMath.square(t1, t1);
                        }
                        FieldMath.multiply(t0, t1, t0);
                        FieldMath.square(t1, t0);
                        for (int k = 1; k < 10; k++) {
                            FieldMath.square(t1, t1);
                        }
                        FieldMath.multiply(t1, t1, t0);
                        FieldMath.square(t2, t1);
                        for (int k = 1; k < 20; k++) {
                            FieldMath.square(t2, t2);
                        }
                        FieldMath.multiply(t1, t2, t1);
                        FieldMath.square(t1, t1);
                        for (int k = 1; k < 10; k++) {
                            FieldMath.square(t1, t1);
                        }
                        FieldMath.multiply(t0, t1, t0);
                        FieldMath.square(t1, t0);
                        for (int k = 1; k < 50; k++) {
                            FieldMath.square(t1, t1);
                        }
                        FieldMath.multiply(t1, t1, t0);
                        FieldMath.square(t2, t1);
                        for (int k = 1; k < 100; k++) {
                            FieldMath.square(t2, t2);
                        }
                        FieldMath.multiply(t1, t2, t1);
                        FieldMath.square(t1, t1);
                        for (int k = 1; k < 50; k++) {
                            FieldMath.square(t1, t1);
                        }
                        FieldMath.multiply(t0, t1, t0);
                        FieldMath.square(t0, t0);
                        FieldMath.square(t0, t0);
                        // After this and the next two steps x = u·v^3·(u·v^7)^((p-5)/8), the
                        // candidate square root of u/v.
                        FieldMath.multiply(x, t0, x);
                        FieldMath.multiply(x, x, v3);
                        FieldMath.multiply(x, x, u);
                        // Checks the candidate: if v·x^2 = u, x is a root; if v·x^2 = -u,
                        // multiplying by the square root of -1 fixes it; otherwise the key bytes
                        // name no curve point and verification throws.
                        FieldMath.square(vxx, x);
                        FieldMath.multiply(vxx, vxx, v);
                        FieldMath.subtract(check, vxx, u);
                        if (FieldMath.isNonZero(check)) {
                            FieldMath.add(check, vxx, u);
                            if (FieldMath.isNonZero(check)) {
                                throw new GeneralSecurityException("Cannot convert given bytes to extended projective coordinates. No square root exists for modulo 2^255-19");
                            }
                            FieldMath.multiply(x, x, Ed25519Constants.sqrtMinusOne);
                        }
                        // x = 0 has no negative form, so a set sign bit (bit 255 of the key) with
                        // x = 0 is rejected.
                        if (!FieldMath.isNonZero(x) && (publicKey[31] & 0xff) >> 7 != 0) {
                            throw new GeneralSecurityException("Cannot convert given bytes to extended projective coordinates. Computed x is zero and encoded x's least significant bit is not zero");
                        }
                        // Negates x when its parity already equals the sign bit, so the decoded
                        // point is the negation of the public key point, −A; the sum below is then
                        // h·(−A) + S·B, which equals R for a valid signature.
                        if ((FieldMath.contract(x)[0] & 1) == (publicKey[31] & 0xff) >> 7) {
                            for (int k = 0; k < 10; k++) {
                                x[k] = -x[k];
                            }
                        }
                        // t = x·y completes the extended coordinates because z = 1.
                        FieldMath.multiply(t, x, y);
                        RoutingNode keyPoint;
                        PeerDao peerDao = new PeerDao(keyPoint = new RoutingNode(x, y, z), t);

                        // Odd multiples of the key point for the sliding window
                        CachedPoint[] multiples = new CachedPoint[8];
                        // multiples[k] holds (2k+1)·(−A): entry 0 is −A, doubled is 2·(−A), and
                        // each step adds 2·(−A), so entry 3 = 7·(−A) and entry 7 = 15·(−A).
                        multiples[0] = new CachedPoint(peerDao);
                        PageDao doubled = new PageDao(new RoutingNode(1), new long[10]);
                        FieldMath.doublePoint(keyPoint, doubled);
                        PeerDao doubledPeer = new PeerDao(doubled);
                        for (int k = 1; k < 8; k++) {
                            FieldMath.addCached(doubled, doubledPeer, multiples[k - 1]);
                            multiples[k] = new CachedPoint(new PeerDao(doubled));
                        }
                        // Both scalars become 256 signed digits, each zero or odd; a digit d
                        // selects table entry |d|/2, e.g. d = 5 picks entry 2 = 5·point, and
                        // negative digits subtract that entry.
                        byte[] hSlide = FieldMath.slide(h);
                        byte[] sSlide = FieldMath.slide(s);
                        PageDao result = new PageDao(2);
                        PeerDao temp = new PeerDao(3);
                        int index;
                        // Skips leading positions where both digit arrays are zero; if both
                        // scalars are zero, index ends at -1, the main loop does not run and
                        // result keeps its starting value.
                        for (index = 255; index >= 0 && hSlide[index] == 0 && sSlide[index] == 0; index--) {}
                        for (; index >= 0; index--) {
                            // Each step doubles the running point, then adds or subtracts the
                            // digits' multiples of −A and of the base point, so both products
                            // share one pass of doublings.
                            FieldMath.doublePoint(new RoutingNode(result), result);
                            byte hDigit = hSlide[index];
                            if (hDigit > 0) {
                                PeerDao.toConverted(temp, result);
                                FieldMath.addCached(result, temp, multiples[hSlide[index] / 2]);
                            } else if (hDigit < 0) {
                                PeerDao.toConverted(temp, result);
                                FieldMath.subtractCached(result, temp, multiples[-hSlide[index] / 2]);
                            }
                            byte sDigit = sSlide[index];
                            if (sDigit > 0) {
                                PeerDao.toConverted(temp, result);
                                FieldMath.addCached(result, temp, Ed25519Constants.basePointMultiples[sSlide[index] / 2]);
                            } else if (sDigit < 0) {
                                PeerDao.toConverted(temp, result);
                                FieldMath.subtractCached(result, temp, Ed25519Constants.basePointMultiples[-sSlide[index] / 2]);
                            }
                        }
                        // Encodes the result point to 32 bytes and compares it with R byte by
                        // byte; any mismatch breaks out of the labelled loop to the failure throw,
                        // and a full match returns normally.
                        byte[] encoded = new RoutingNode(result).derive();
                        for (int k = 0; k < 32; k++) {
                            if (encoded[k] != signature[k]) {
                                break check;
                            }
                        }
                        return;
                    }
                    break;
                }
            }
        }
        // Reached when S is not below the group order or the computed point differs from R.
        throw new GeneralSecurityException("Signature check failed.");
    }

    @Override
    public Object convert(Object obj) {
        SupplierCallback supplierCallback = (SupplierCallback) this.placementId;
        WrapTarget target = (WrapTarget) this.adHost;
        ConversionSpec spec = (ConversionSpec) this.tracker;
        // Decodes obj with the supplier's ValueDecoder under spec, then returns what
        // HiltUtils.wrapResult gives for the decoded value and target.
        return HiltUtils.wrapResult(((ValueDecoder) supplierCallback.supplier).decode(spec, obj), target);
    }

    @Override
    public void onADExposed() {
        Log.d("TAds", "baidu interstitial onADExposed");
        AdResultReporter provider = (AdResultReporter) this.tracker;
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        AdLoader platform = AdLoader.BAIDU;
        // Reports the impression under the BAIDU platform with the adapter's value and
        // placementId.
        provider.onAdShown(platform, (String) baiduAdapter.value, (String) this.placementId);
        ExpressInterstitialAd expressInterstitialAd = (ExpressInterstitialAd) baiduAdapter.showSkipOrClose;
        if (expressInterstitialAd != null) {
            // The extra onAdRequested report goes out only while the ad object exists and offers
            // an ECPM level; each call draws a new random UUID, so repeated exposures carry
            // distinct ids.
            String ecpmLevel = expressInterstitialAd.getECPMLevel();
            if (ecpmLevel != null) {
                AdResultReporter provider2 = (AdResultReporter) this.tracker;
                String placement = (String) this.placementId;
                provider2.onAdRequested(platform, (String) baiduAdapter.value, placement, ecpmLevel, UUID.randomUUID().toString());
            }
        }
    }

    @Override
    public void onADExposureFailed() {
        Log.d("TAds", "baidu interstitial onADExposureFailed");
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        // This callback receives no code, so 0 is passed with the callback name as the message.
        baiduAdapter.reportError(0, "onADExposureFailed");
    }

    @Override
    public void onADLoaded() {
        Log.d("TAds", "baidu interstitial onADLoaded");
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        ExpressInterstitialAd expressInterstitialAd = (ExpressInterstitialAd) baiduAdapter.showSkipOrClose;
        if (expressInterstitialAd != null) {
            // Shows the ad as soon as it loads, then reports the load; if the adapter's ad object
            // is null only the report happens.
            expressInterstitialAd.show();
        }
        AdResultReporter provider = (AdResultReporter) this.tracker;
        provider.onAdLoaded(AdLoader.BAIDU, (String) baiduAdapter.value, (String) this.placementId);
    }

    @Override
    public void onAdCacheFailed() {
        Log.d("TAds", "baidu interstitial onAdCacheFailed");
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        baiduAdapter.reportError(0, "onAdCacheFailed");
    }

    @Override
    public void onAdCacheSuccess() {
        // Only logs; showing happens in onADLoaded.
        Log.d("TAds", "baidu interstitial onAdCacheSuccess");
    }

    @Override
    public void onAdClick() {
        Log.d("TAds", "baidu interstitial onAdClick");
        AdResultReporter provider = (AdResultReporter) this.tracker;
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        provider.onAdClick(AdLoader.BAIDU, (String) baiduAdapter.value, (String) this.placementId);
    }

    @Override
    public void onAdClose() {
        Log.d("TAds", "baidu interstitial onAdClose");
        AdResultReporter provider = (AdResultReporter) this.tracker;
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        provider.onAdClosed(AdLoader.BAIDU, (String) baiduAdapter.value, (String) this.placementId);
        ExpressInterstitialAd expressInterstitialAd = (ExpressInterstitialAd) baiduAdapter.showSkipOrClose;
        if (expressInterstitialAd != null) {
            // Destroys the ad and clears the adapter's reference, so later exposure or load
            // callbacks on this adapter skip their ad-object steps.
            expressInterstitialAd.destroy();
        }
        baiduAdapter.showSkipOrClose = null;
    }

    @Override
    public void onAdFailed(int code, String str) {
        Log.d("TAds", "baidu interstitial onAdFailed:" + str);
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        // SDK failures forward their own code and message to the adapter.
        baiduAdapter.reportError(code, str);
    }

    @Override
    public void onLpClosed() {
        Log.d("TAds", "baidu interstitial onLpClosed");
    }

    @Override
    public void onNoAd(int code, String str) {
        Log.d("TAds", "baidu interstitial onNoAd:" + str);
        BaiduSplashAdapter baiduAdapter = (BaiduSplashAdapter) this.adHost;
        baiduAdapter.reportError(code, str);
    }

    /**
     * Leaves all three fields null; being public they must be set before any method that
     * dereferences them, or that method throws NullPointerException.
     */
    public BookmarkDao() {}
}

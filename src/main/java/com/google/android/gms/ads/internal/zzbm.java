/*
 * Runnable that first passes false to zzbl.access$500. If the weakly held zza is still reachable,
 * it calls zzb with the zzbl's zzbqo request when zzc accepts it; otherwise it logs and passes the
 * request to zzblr.zzg.
 */
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.ads.zzbbd;
import com.google.android.gms.internal.ads.zzwb;

import java.lang.ref.WeakReference;

final class zzbm implements Runnable {
    private final zzbl zzbqt;
    private final WeakReference<zza> zzbqs;

    zzbm(zzbl refresher, WeakReference adReference) {
        this.zzbqt = refresher;
        this.zzbqs = adReference;
    }

    @Override
    public final void run() {
        zzbl.access$500(this.zzbqt, false);
        zza ad = this.zzbqs.get();
        // The weak reference yields null once the zza is collected, and the run then does nothing
        // more.
        if (ad != null) {
            zzwb request = this.zzbqt.zzbqo;
            if (ad.zzc(request)) {
                ad.zzb(request);
                return;
            }
            zzbbd.zzen("Ad is not visible. Not refreshing ad.");
            ad.zzblr.zzg(request);
        }
    }
}

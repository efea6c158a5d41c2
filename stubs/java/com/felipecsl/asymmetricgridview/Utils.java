// Stand-in for Utils of the AsymmetricGridView library (com.felipecsl.asymmetricgridview), not served under this package.
package com.felipecsl.asymmetricgridview;

import android.content.Context;

public final class Utils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

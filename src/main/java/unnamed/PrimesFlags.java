/*
 * Ten values, each read for a given Android Context: four longs, one PrimesValue and five
 * booleans.
 */
package unnamed;

import android.content.Context;

public interface PrimesFlags {
    long getFirstLongValue(Context context);

    long getSecondLongValue(Context context);

    long getThirdLongValue(Context context);

    long getFourthLongValue(Context context);

    PrimesValue getConfigValue(Context context);

    boolean isFirstFeatureEnabled(Context context);

    boolean isSecondFeatureEnabled(Context context);

    boolean isThirdFeatureEnabled(Context context);

    boolean isFourthFeatureEnabled(Context context);

    boolean isFifthFeatureEnabled(Context context);
}

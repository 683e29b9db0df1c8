/*
 * Splits zoom values into three bands by Zoom ordinals, each with a move distance that is the mean
 * of its two bounding ratios.
 */
package com.jalroza.rawanyol.map;

public enum ZoomRange {
  WORLD(Zoom.K1000, Zoom.K200),
  OTHER(Zoom.K200, Zoom.K5),
  AREAS(Zoom.K5, Zoom.M1),
  ;

  private static final String TAG = ZoomRange.class.getSimpleName();

  public final Zoom minIncluded;
  public final Zoom maxExcluded;

  public final int minDistanceToMove;

  ZoomRange(Zoom min, Zoom max) {
    // Integer mean; e.g. WORLD gives (1000000 + 200000) / 2 = 600000, and AREAS gives (5000 + 1) /
    // 2 = 2500.
    this(min, max, (min.ratio + max.ratio) / 2);
  }

  ZoomRange(Zoom min, Zoom max, int minDistanceToMove) {
    minIncluded = min;
    maxExcluded = max;
    this.minDistanceToMove = minDistanceToMove;
  }

  // compares the zoom value against the ordinals of the bounding Zoom constants
  public boolean isInRange(float zoom) {
    // WORLD covers [4, 6), OTHER covers [6, 12) and AREAS covers [12, 22).
    return (minIncluded.ordinal() <= zoom && zoom < maxExcluded.ordinal());
  }

  public static ZoomRange fromZoom(float zoom) {
    for (ZoomRange range : ZoomRange.values()) {
      if (range.isInRange(zoom))
        return range;
    }
    // Zoom values below 4, or at 22 and above, land here.
    return ZoomRange.WORLD; // default
  }
}

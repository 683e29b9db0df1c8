/*
 * Lists map scales from the largest ratio to the smallest. ZoomRange compares ordinals, so it
 * relies on this declaration order, from K10004 at 0 to M1 at 22.
 */
package com.jalroza.rawanyol.map;

/**
 * Zoom level.
 */
public enum Zoom {
  K10004(1_000_004),
  K10003(1_000_003),
  K10002(1_000_002),
  K10001(1_000_001),
  K1000(1_000_000),
  K500(500_000),
  K200(200_000),
  K100(100_000),
  K50(50_000),
  K25(25_000),
  K20(20_000),
  K10(10_000),
  K5(5_000),
  K2(2_000),
  K1(1_000),
  M500(500),
  M200(200),
  M100(100),
  M50(50),
  M20(20),
  M10(10),
  M5(5),
  M1(1),
  ;

  public final int ratio;

  Zoom(int ratio) {
    this.ratio = ratio;
  }
}

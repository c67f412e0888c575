package com.selsavex.decoration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The view ids of the first commit's R$id.java keep their numbers in every R package. */
public class ResourceIdsTest {

  @Test
  public void viewIdsKeepTheirNumbers() {
    assertEquals(0x7f090000, R.id.ALT);
    assertEquals(0x7f09008a, R.id.btn_login);
    assertEquals(0x7f0903f5, R.id.zoomout);
    assertEquals(0x7f090000, com.quavavo.o2o.R.id.ALT);
    assertEquals(0x7f09008a, com.quavavo.o2o.R.id.btn_login);
    assertEquals(0x7f0903f5, com.quavavo.o2o.R.id.zoomout);
  }
}

package com.hello.stella.mtp;

public final class R {
  private R() {}
}

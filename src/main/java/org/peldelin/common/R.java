package org.peldelin.common;

public final class R {
}

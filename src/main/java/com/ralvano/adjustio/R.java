package com.ralvano.adjustio;

public final class R {
}

// Stands in for the ad SDK's relocated copy of loopj's ResponseHandlerInterface: the real loopj 1.4.8 one.
package com.galviza.yogroup.loopj.android.http;

public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}

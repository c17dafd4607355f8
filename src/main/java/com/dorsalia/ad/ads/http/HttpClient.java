package com.dorsalia.ad.ads.http;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClient extends AsyncHttpClient {
}

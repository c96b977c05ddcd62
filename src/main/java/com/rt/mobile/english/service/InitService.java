/*
 * Startup hooks: onAttach comes before onCreate in the application's lifecycle.
 */
package com.rt.mobile.english.service;

public interface InitService {

    void onAttach();

    void onCreate();
}

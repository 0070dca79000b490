package com.selsavel.chunghop.activity;

/**
 * Step 2 of adding a socket (the first two choices of step 1): the same instructions page and
 * "next" to step 3 as step 21, where the way of configuring is chosen by what Wi-Fi is in sight.
 */
public class ConfigStep2Activity extends ConfigStep21Activity {
}

/*
 * Stand-in for libmsaoaidsec.so, the native library of the MSA device-identifier SDK (com.bun.miitmdid), which no
 * registry serves. App.onCreate loads it with System.loadLibrary("msaoaidsec"); the Java stand-in of the SDK needs
 * nothing from it, so it is empty. build/aapt.sh builds it into target/native/libmsaoaidsec.so.
 */

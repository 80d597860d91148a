/* Stand-in for libmegjb.so, the native library of China Mobile's billing SDK
 * (loaded by game.main.MyApplication via System.loadLibrary("megjb")).
 * The SDK is not rebuilt; this library is intentionally empty. The typedef
 * only keeps the translation unit non-empty for ISO C. */
typedef int megjb_unused;

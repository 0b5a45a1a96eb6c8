package art.cartoon.runner;

import android.content.Context;
import android.graphics.Bitmap;

import art.cartoon.params.CartoonParams;

/**
 * Stand-in for the native cartoon renderer, which this build does not have (minimal; the GL issue
 * writes the shared stand-in): run() draws nothing.
 */
public class CartoonRunner {

    public static CartoonRunner create(String name, Context context, CartoonParams params, Bitmap src) {
        return new CartoonRunner();
    }

    public void run() {
    }
}

/*
 * Launches the app under Robolectric through the shared base class, runs one search, then draws
 * the activity's decor view into an ARGB bitmap and writes it as a PNG. Native graphics mode is
 * what makes that drawing give real pixels.
 */
package com.mitaria.dict.english.mexican;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app in its host: Dictionary from the manifest's launcher intent under Robolectric,
 * searches "ola" and saves a picture of its window as target/dictionary.png.
 * Run with: mvn test -Dtest=LaunchDictionary
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchDictionary extends DictionaryTestBase {

    @Test
    public void startAndSavePicture() throws IOException {
        Dictionary activity = launchAccepted().get();
        search(activity, "ola");

        View decor = activity.getWindow().getDecorView();
        // This must follow the launch, since a view not yet laid out has zero size and
        // createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/dictionary.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

// Stand-in for Google Maps' MapStyleOptions (u4.c_2): the style JSON read from a raw resource.
package u4;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class c_2 {
    public final String json;

    public c_2(String json) {
        this.json = json;
    }

    // loadRawResourceStyle
    public static c_2 d(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return new c_2(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Resources.NotFoundException("Failed to read resource " + resourceId + ": " + e);
        }
    }
}

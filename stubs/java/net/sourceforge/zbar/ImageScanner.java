// Stand-in for ZBar's ImageScanner: finds the codes in a grey frame by handing on to zxing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    /** Formats whose first width*height bytes are the grey (luma) plane. */
    private static final List<String> GREY_FORMATS = Arrays.asList("Y800", "GREY", "NV21", "NV12", "YV12", "I420");

    private boolean enabled = true;
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    /** Symbology 0 (all) with config 0 (enable) switches decoding on (value 1) or off (value 0). */
    public void setConfig(int symbology, int config, int value) {
        if (symbology == 0 && config == 0) {
            enabled = value != 0;
        }
    }

    /** Returns how many codes were found; getResults() holds them. */
    public int scanImage(Image image) {
        if (!GREY_FORMATS.contains(image.format)) {
            throw new UnsupportedOperationException("unsupported image format " + image.format);
        }
        List<Symbol> found = new ArrayList<>();
        if (enabled) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    0, 0, image.width, image.height, false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                Result[] decoded = new GenericMultipleBarcodeReader(new MultiFormatReader())
                        .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
                for (Result r : decoded) {
                    found.add(new Symbol(r.getText()));
                }
            } catch (NotFoundException e) {
                // nothing in the frame
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}

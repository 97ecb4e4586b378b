package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

import encoding.EncodedBarcode;

/**
 * The single entry point for encoding; it may throw WriterException.
 */
public interface BarcodeEncoder {
   EncodedBarcode encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException;
}

/*
 * Sends each encode request to the ZXing writer that matches its BarcodeFormat, creating a new
 * writer on every call so that no writer state is shared between calls or threads. The format is
 * passed through unchanged, and each writer's own checks on contents, size and hints decide
 * whether it throws WriterException or IllegalArgumentException. Those exceptions reach the caller
 * as they are.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

public final class BarcodeEncoderFactory implements BarcodeEncoder {
   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
      // A null format makes this switch throw NullPointerException before any writer is created.
      switch(format) {
      case EAN_8:
         return (new EAN8Writer()).encode(contents, format, width, height, hints);
      case EAN_13:
         return (new EAN13Writer()).encode(contents, format, width, height, hints);
      case UPC_A:
         return (new UPCAWriter()).encode(contents, format, width, height, hints);
      case QR_CODE:
         return (new QRCodeWriter()).encode(contents, format, width, height, hints);
      case CODE_39:
         return (new Code39Writer()).encode(contents, format, width, height, hints);
      case CODE_128:
         return (new Code128Writer()).encode(contents, format, width, height, hints);
      case ITF:
         return (new ITFWriter()).encode(contents, format, width, height, hints);
      case PDF_417:
         return (new PDF417Writer()).encode(contents, format, width, height, hints);
      case CODABAR:
         return (new CodaBarWriter()).encode(contents, format, width, height, hints);
      case DATA_MATRIX:
         return (new DataMatrixWriter()).encode(contents, format, width, height, hints);
      case AZTEC:
         return (new AztecWriter()).encode(contents, format, width, height, hints);
      // Formats with no case here, such as MAXICODE, fail with an IllegalArgumentException that
      // names the format.
      default:
         throw new IllegalArgumentException("No encoder available for format " + format);
      }
   }
}

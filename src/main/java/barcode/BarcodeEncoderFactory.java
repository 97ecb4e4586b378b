package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

import aztec.AztecWriter;
import datamatrix.DataMatrixWriter;
import encoding.EncodedBarcode;
import linear.CodabarWriter;
import linear.Code39Or128Writer;
import linear.EanWriter;
import linear.ItfWriter;
import linear.UpcAWriter;
import pdf417.Pdf417Writer;
import qr.QrCodeWriter;

/**
 * Maps each format to its writer and builds a fresh writer on every call, so no state carries
 * between encodes.
 */
public final class BarcodeEncoderFactory implements BarcodeEncoder {
   @Override
   public EncodedBarcode encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
      switch(format) {
      case EAN_8:
         // EAN_8 and EAN_13 share EanWriter and differ only in its constructor argument. CODE_39
         // and CODE_128 share Code39Or128Writer the same way.
         return (new EanWriter(1)).encode(contents, format, width, height, hints);
      case EAN_13:
         return (new EanWriter(0)).encode(contents, format, width, height, hints);
      case UPC_A:
         return (new UpcAWriter()).encode(contents, format, width, height, hints);
      case QR_CODE:
         return (new QrCodeWriter()).encode(contents, format, width, height, hints);
      case CODE_39:
         return (new Code39Or128Writer(1)).encode(contents, format, width, height, hints);
      case CODE_128:
         return (new Code39Or128Writer(0)).encode(contents, format, width, height, hints);
      case ITF:
         return (new ItfWriter()).encode(contents, format, width, height, hints);
      case PDF_417:
         return (new Pdf417Writer()).encode(contents, format, width, height, hints);
      case CODABAR:
         return (new CodabarWriter()).encode(contents, format, width, height, hints);
      case DATA_MATRIX:
         return (new DataMatrixWriter()).encode(contents, format, width, height, hints);
      case AZTEC:
         return (new AztecWriter()).encode(contents, format, width, height, hints);
      // Any other format, such as UPC_E, throws here. A null format fails at the switch with
      // NullPointerException.
      default:
         throw new IllegalArgumentException("No encoder available for format " + format);
      }
   }
}

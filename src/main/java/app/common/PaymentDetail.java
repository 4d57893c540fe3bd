package app.common;

/**
 * One manual-deposit method from the server: its id, a QR code image, a UPI id and bank details
 * (each "" when the server has none).
 */
public class PaymentDetail {
  /**
   * Plain mutable fields; id is 0 and the strings are null until assigned.
   */
  public int id;
  public String qrCode;
  public String upiId;
  public String bankDetails;
}

/*
 * Lists the states of a payment attempt as plain constants with no codes or labels.
 */
package CustomEnum;

/**
 * Des:支付状态
 */
public enum PayStateEnum {
    PaySuccess,
    PayFailed,
    Paying,
    PayConfirm,
    PayCancel;
}

/*
 * Makes a device id IMEI-shaped by appending a check digit: 14-character input gets the digit of
 * all 14 characters, 16-character input gets the digit of its first 14, and other lengths come
 * back unchanged.
 */
package ape.datacollect.device;

public class ImeiCheck
{
    ///15位imei返回不变；14位或16位在后面补计算校验码
    public static String appendCheckDigit(String imei)
    {
        int len = imei.length();
        // Any character that is not a digit among the 14 used makes parseInt throw
        // NumberFormatException, which propagates to the caller.
        String digit = (len == 14) ? computeCheckDigit(imei) : ((len == 16) ? computeCheckDigit(imei.substring(0, 14)) : "");
        return (len == 14 || len == 16) ? imei + digit : imei;
    }

    ///计算imei的校验码：接受14位数字字符串作为输入
    private static String computeCheckDigit(String input)
    {
        String result = "";

        if (input.length() == 14) {
            char[] digits = input.toCharArray();
            int sum = 0;

            for (int i = 0; i < digits.length; i++) {
                int value = Integer.parseInt(String.valueOf(digits[i]));
                // The header's i++ and this ++i step two digits per pass, so the 14 digits form 7
                // pairs and the second digit of each is doubled, with 9 subtracted when that
                // reaches 10 or more; for 12345678901234 the sum is 63, giving check digit 7.
                int doubled = Integer.parseInt(String.valueOf(digits[++i])) * 2;
                sum += value + ((doubled >= 10) ? (doubled - 9) : doubled);
            }
            sum %= 10;
            // A remainder of 0 yields 0 rather than 10, so the result is always a single digit;
            // input of any other length gives an empty string.
            result += (sum != 0) ? (10 - sum) : 0;
        }
        return result;
    }
}

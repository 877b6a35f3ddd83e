/*
 * Sends one two-field transaction through SignHelper twice, setting the sign type on
 * SignHelper.getMerchant() to "m" and then "r" before each send, and prints each reply.
 */
import com.fensanor.attestation.client.SignHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class Example {

	public static void main(String[] args) throws Exception {
		Map<String,String> param = new LinkedHashMap<>();
		param.put("amount", "100");
		param.put("order", "A1");
		for (String signType : new String[] { "m", "r" }) {
			SignHelper.getMerchant().setSignType(signType);
			System.out.println(SignHelper.sendData(param));
		}
	}
}

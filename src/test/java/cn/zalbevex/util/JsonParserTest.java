package cn.zalbevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zalbevex.exception.DownloadException;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void successReplyGivesItsData() throws Exception {
		JSONObject data = JsonParser.parseResponse("\uFEFF{\"status\":\"1\",\"data\":{\"c_id\":\"7\"}}");
		assertEquals("7", data.getString("c_id"));
	}

	@Test
	public void errorStatusesThrow() throws Exception {
		for (String status : new String[] { "0", "2", "3", "9" }) {
			try {
				JsonParser.parseResponse("{\"status\":\"" + status + "\",\"data\":{}}");
				fail("status " + status);
			} catch (DownloadException expected) {
			}
		}
	}
}

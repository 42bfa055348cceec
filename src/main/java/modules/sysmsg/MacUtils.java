/*
 * Runs the platform's network listing command, joins its output into one string and collects each
 * substring shaped like six two-hex-digit groups with separators between them. The addresses come
 * back in the order they appear, and duplicates are kept.
 */
package modules.sysmsg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacUtils
{

	public static ArrayList<String> getMac()
	{
		ArrayList<String> rs = new ArrayList<String>();

		try
		{
			Properties props = System.getProperties();
			String cmdResultStr = "";
			Process process;
			// Windows is detected by a case-insensitive substring match on os.name. Every other
			// system runs ifconfig.
			if (props.getProperty("os.name").toLowerCase().indexOf("windows") >= 0)
			{

				process = Runtime.getRuntime().exec("ipconfig /all");
				// The Windows output is decoded as GBK. The other branch uses the platform default
				// charset.
				InputStreamReader ir = new InputStreamReader(process.getInputStream(), "GBK");
				LineNumberReader input = new LineNumberReader(ir);

				String line;
				while ((line = input.readLine()) != null)
				{
					cmdResultStr += line;
				}

			}
			else
			{
				process = Runtime.getRuntime().exec("ifconfig");
				InputStreamReader ir = new InputStreamReader(process.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				String line;
				while ((line = input.readLine()) != null)
					cmdResultStr += line;
			}

			String patternMac = "[a-fA-F0-9]{2}+[:|-][a-fA-F0-9]{2}+[:|-][a-fA-F0-9]{2}+[:|-][a-fA-F0-9]{2}+[:|-][a-fA-F0-9]{2}+[:|-][a-fA-F0-9]{2}";
			Pattern pa = Pattern.compile(patternMac);
			Matcher m = pa.matcher(cmdResultStr);
			while (m.find())
			{
				String MACAddr = m.group();
				rs.add(MACAddr);
			}
		}
		catch (IOException e)
		{
			// Matching runs only after the output has been read, so when reading fails the list
			// returned here is empty rather than partial.
			System.err.println("IOException " + e.getMessage());
		}
		return rs;
	}
}

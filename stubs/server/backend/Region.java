// Part of the backend stand-in (see Backend): provinces, cities and districts from regions.txt, for
// RegionServlet's four calls (the region picker) and for other modules that look a code up.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Region {

	/** A province, city or district: 6-digit code XX0000, XXXX00 or any other. */
	public static final class Place {
		public final String code, name;
		public Place province, city; // city is null for a municipality's district
		String abbr; // the province's

		Place(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String abbr() {
			return province == null ? abbr : province.abbr;
		}
	}

	private static final Map<String, Place> places = new LinkedHashMap<String, Place>();

	private Region() {
	}

	static void install(Backend b) {
		load(new File("stubs/server/backend/regions.txt"));
		b.route("/region/getSheng", c -> {
			List<Object> out = new ArrayList<Object>();
			for (Place p : places.values())
				if (p.province == null)
					out.add(Backend.obj("province", p.name, "provinceCode", p.code, "provinceAbbr", p.abbr));
			return out;
		});
		b.route("/region/getShi", c -> {
			List<Object> out = new ArrayList<Object>();
			for (Place p : places.values())
				if (isCity(p) && p.province.code.equals(c.p("provinceCode")))
					out.add(Backend.obj("city", p.name, "cityCode", p.code, "provinceAbbr", p.abbr()));
			return out;
		});
		// flag "0": code is a municipality's province code; "1": a city code
		b.route("/region/getQu", c -> {
			List<Object> out = new ArrayList<Object>();
			Place parent = places.get(c.p("code"));
			for (Place p : places.values())
				if (isDistrict(p) && parent != null && parent == ("0".equals(c.p("flag")) ? p.province : p.city))
					out.add(Backend.obj("region", p.name, "regionCode", p.code, "provinceAbbr", p.abbr()));
			return out;
		});
		// districts whose name holds regionName, within the province and city given ("" = any)
		b.route("/region/getQuByRegionName", c -> {
			List<Object> out = new ArrayList<Object>();
			String name = c.p("regionName").trim();
			for (Place p : places.values())
				if (isDistrict(p) && !name.isEmpty() && p.name.contains(name)
						&& (c.p("provinceCode").isEmpty() || c.p("provinceCode").equals(p.province.code))
						&& (c.p("cityCode").isEmpty() || p.city != null && c.p("cityCode").equals(p.city.code)))
					out.add(Backend.obj("province", p.province.name, "city", p.city == null ? "" : p.city.name,
							"region", p.name, "regionCode", p.code, "provinceAbbr", p.abbr()));
			return out;
		});
	}

	/** The province, city or district of this code, or null. */
	public static Place get(String code) {
		return code == null ? null : places.get(code);
	}

	private static boolean isCity(Place p) {
		return p.province != null && p.code.endsWith("00");
	}

	private static boolean isDistrict(Place p) {
		return p.province != null && !p.code.endsWith("00");
	}

	private static synchronized void load(File file) {
		if (!places.isEmpty())
			return;
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 2 || f[0].startsWith("#"))
					continue;
				Place p = new Place(f[0], f[1]);
				if (p.code.endsWith("0000"))
					p.abbr = f.length > 2 ? f[2] : "";
				else {
					p.province = places.get(p.code.substring(0, 2) + "0000");
					if (!p.code.endsWith("00"))
						p.city = places.get(p.code.substring(0, 4) + "00");
				}
				places.put(p.code, p);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}
}

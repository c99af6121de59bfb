/*
 * Stand-in for the web service that the widget asks for a rate: it answers GET /taxa?de=X&para=Y
 * with units[Y] / units[X] as plain decimal text, from the table stubs/taxas.properties, and 404
 * for a code that the table lacks. Start it from the project's root:
 * java stubs/servidortaxas/ServidorTaxas.java
 */
package servidortaxas;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ServidorTaxas {

	public static final int PORTA = 8089;
	public static final Path TABELA = Paths.get("stubs", "taxas.properties");

	public static HttpServer iniciar(int porta, Path tabela) throws IOException {
		Properties unidades = new Properties();
		try (Reader leitor = Files.newBufferedReader(tabela)) {
			unidades.load(leitor);
		}
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		servidor.createContext("/taxa", troca -> {
			Map<String, String> parametros = new HashMap<String, String>();
			String consulta = troca.getRequestURI().getQuery();
			for (String par : consulta == null ? new String[0] : consulta.split("&")) {
				String[] partes = par.split("=", 2);
				parametros.put(partes[0], partes.length > 1 ? partes[1] : "");
			}
			String de = unidades.getProperty(String.valueOf(parametros.get("de")));
			String para = unidades.getProperty(String.valueOf(parametros.get("para")));
			int status = 404;
			String corpo = "moeda desconhecida";
			if (de != null && para != null) {
				status = 200;
				corpo = new BigDecimal(para).divide(new BigDecimal(de), 10, RoundingMode.HALF_EVEN)
						.stripTrailingZeros().toPlainString();
			}
			byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
			troca.sendResponseHeaders(status, bytes.length);
			try (OutputStream saida = troca.getResponseBody()) {
				saida.write(bytes);
			}
		});
		servidor.start();
		return servidor;
	}

	public static void main(String[] args) throws IOException {
		iniciar(PORTA, TABELA);
		System.out.println("Servidor de taxas em http://localhost:" + PORTA + "/taxa");
	}
}

/*
 * Stand-in for the company's report service, not the real one: an HTTP server on 127.0.0.1:8085.
 * GET /report?sabquery=order|dispatch|bank&query=<filter> calls the schema's report procedure
 * (order_report, dispatch_report, bank_report) with the filter as a parameter and answers the rows
 * it gets, headings first, as a PDF written with Apache PDFBox. The screens write the filter as the
 * inside of an SQL string literal, so each '' in it is read as '. An unknown sabquery gets 404.
 * Start: mvn -q -f stubs/pom.xml compile exec:java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ReportService {
    static final String DB_URL = "jdbc:mariadb://127.0.0.1:3306/kreonsilkindia";
    static final int PORT = 8085;
    static final Map<String, String> PROCEDURES = Map.of(
            "order", "order_report", "dispatch", "dispatch_report", "bank", "bank_report");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/report", ReportService::report);
        server.start();
        System.out.println("Report service on http://127.0.0.1:" + PORT + "/report");
    }

    static void report(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String sabquery = params.get("sabquery");
        String procedure = PROCEDURES.get(sabquery);
        if (procedure == null) {
            send(exchange, 404, "text/plain", ("Unknown report: " + sabquery).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String filter = params.getOrDefault("query", "").replace("''", "'");
        try (Connection con = DriverManager.getConnection(DB_URL, "root", "");
             CallableStatement call = con.prepareCall("{call " + procedure + "(?)}")) {
            call.setString(1, filter);
            send(exchange, 200, "application/pdf", pdf(sabquery + " report", call.executeQuery()));
        } catch (SQLException e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] pdf(String title, ResultSet rs) throws SQLException, IOException {
        int columns = rs.getMetaData().getColumnCount();
        List<String[]> lines = new ArrayList<>();
        String[] headings = new String[columns];
        for (int i = 0; i < columns; i++) {
            headings[i] = rs.getMetaData().getColumnLabel(i + 1);
        }
        lines.add(headings);
        while (rs.next()) {
            String[] row = new String[columns];
            for (int i = 0; i < columns; i++) {
                row[i] = Objects.toString(rs.getString(i + 1), "");
            }
            lines.add(row);
        }
        PDRectangle size = new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth());
        float columnWidth = (size.getWidth() - 80) / columns;
        int perPage = 30;
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int first = 0; first < lines.size(); first += perPage) {
                PDPage page = new PDPage(size);
                document.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                    float y = size.getHeight() - 50;
                    if (first == 0) {
                        write(text, font, 14, 40, y, title);
                        y -= 30;
                    }
                    for (String[] line : lines.subList(first, Math.min(first + perPage, lines.size()))) {
                        for (int i = 0; i < columns; i++) {
                            write(text, font, 10, 40 + i * columnWidth, y, line[i]);
                        }
                        y -= 16;
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    static void write(PDPageContentStream text, PDType1Font font, float fontSize, float x, float y, String value)
            throws IOException {
        text.beginText();
        text.setFont(font, fontSize);
        text.newLineAtOffset(x, y);
        text.showText(value);
        text.endText();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

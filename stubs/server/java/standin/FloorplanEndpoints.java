/*
 * Stand-in for the app server's files of the crisis and floor plan screens (see EventServer): GET
 * floorplan/<name>.zip gives the folder stubs/server/floorplan/<name>/ (the venue's map page,
 * index.html and the files it loads) as a zip, made when asked; anything else there gets 404. The
 * screens' content (menu entries, checklist, team roles, floors, points) comes with init from
 * stubs/server/data/crisis.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FloorplanEndpoints {

    static final String FOLDER = "stubs/server/floorplan";

    static void register(EventServer server) {
        server.onGet("floorplan/", FloorplanEndpoints::serve);
    }

    static void serve(HttpExchange exchange) throws IOException {
        String name = EventServer.name(exchange);
        Path folder = Paths.get(FOLDER, name.replace(".zip", ""));
        if (!name.endsWith(".zip") || name.contains("/") || !Files.isDirectory(folder)) {
            EventServer.reply(exchange, null, null);
            return;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(folder)) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        EventServer.send(exchange, 200, "application/zip", bytes.toByteArray());
    }
}

// A stand-in for the game's score server (http://www.game-server.example/scores/), which is not rebuilt here.
// Run: java stubs/ScoreServer.java PORT. It listens on 127.0.0.1 and the game reaches it as its HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it sees the full URL the game asks for.
// alta.php registers a name, score.php keeps the best score of a name, view.php answers the scores, best
// first, as one line ("ANA 12. BOB 5."). Kept in memory only.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
    static final Map<String, Integer> best = new LinkedHashMap<>();

    public static void main( String[] args ) throws IOException
    {
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", Integer.parseInt( args[0] ) ), 0 );
        server.createContext( "/scores/", ScoreServer::handle );
        server.start();
    }

    static synchronized void handle( HttpExchange exchange ) throws IOException
    {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for ( String pair : query == null ? new String[0] : query.split( "&" ) )
        {
            String[] parts = pair.split( "=", 2 );
            params.put( parts[0], parts.length > 1 ? URLDecoder.decode( parts[1], StandardCharsets.UTF_8 ) : "" );
        }
        String script = exchange.getRequestURI().getPath().substring( "/scores/".length() );
        String name = params.get( "name" );
        String answer = "OK";
        int status = 200;
        if ( script.equals( "view.php" ) )
        {
            List<Map.Entry<String, Integer>> scores = new ArrayList<>( best.entrySet() );
            scores.sort( ( a, b ) -> b.getValue() - a.getValue() );
            StringBuilder text = new StringBuilder();
            for ( Map.Entry<String, Integer> score : scores )
            {
                // '&' ends the game's text lines
                text.append( score.getKey().replace( '&', '+' ) ).append( ' ' ).append( score.getValue() ).append( ". " );
            }
            answer = text.toString().trim();
        }
        else if ( name == null || name.isEmpty() )
        {
            status = 400;
            answer = "ERROR: NO NAME";
        }
        else if ( script.equals( "alta.php" ) )
        {
            best.putIfAbsent( name, 0 );
        }
        else if ( script.equals( "score.php" ) && params.getOrDefault( "score", "" ).matches( "[0-9]{1,9}" ) )
        {
            best.merge( name, Integer.parseInt( params.get( "score" ) ), Math::max );
        }
        else
        {
            status = script.equals( "score.php" ) ? 400 : 404;
            answer = status == 400 ? "ERROR: NO SCORE" : "ERROR: NO SUCH SCRIPT";
        }
        byte[] body = answer.getBytes( StandardCharsets.UTF_8 );
        exchange.sendResponseHeaders( status, body.length == 0 ? -1 : body.length );
        try ( OutputStream out = exchange.getResponseBody() )
        {
            out.write( body );
        }
    }
}

package cn.mivovik.im.test;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.transport.socket.SocketAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * A very simple MINA server. It opens the port 8081 and prints some stats about
 * the server throughput
 */
public class echoserver {

    /** The listening port */
    private static int PORT = 8081;
    
    private static ExecutorService  executor = Executors.newFixedThreadPool(3);

    /**
     * Create the server and listen to the port 8081
     */
    public static void main(String[] args) throws Exception {
        // Create a non blocking acceptor
        SocketAcceptor acceptor = new NioSocketAcceptor(3);
        
        // Lets the server bind the port again on restart while old connections are still closing.
        acceptor.setReuseAddress(true);

        acceptor.getFilterChain();
        
        // Create our Handler class
        acceptor.setHandler(new EchoProtocolHandler());

        // Bind
        acceptor.bind(new InetSocketAddress(PORT));

        System.out.println("Listening on port " + PORT);

        // Now, loop and print the throughput
        for (;;) {
            
            // Prints the acceptor's read and write throughput every 3 seconds.
            System.out.println("R: " + acceptor.getStatistics().getReadBytesThroughput()
                    + ", W: " + acceptor.getStatistics().getWrittenBytesThroughput());
            
            Thread.sleep(3000);
        }
        
        
    }
}

package hello;

/** The example application deployed to the stand-in cloud. */
public class Hello {
	public static void main(String[] args) throws InterruptedException {
		while (true) {
			System.out.println("Hello from the cloud");
			Thread.sleep(5000);
		}
	}
}

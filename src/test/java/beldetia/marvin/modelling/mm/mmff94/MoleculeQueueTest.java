/*
 * Checks that MoleculeQueue hands molecules, added by the test thread, to a consumer thread
 * already waiting in getMolecule, as the same objects and in the order they were added.
 */
package beldetia.marvin.modelling.mm.mmff94;

import static org.junit.Assert.assertSame;

import beldetia.struc.Molecule;

import org.junit.Test;

public class MoleculeQueueTest {

    /**
     * The timeout fails the test instead of letting it hang if the consumer never wakes.
     */
    @Test(timeout = 10000)
    public void handsMoleculesToAWaitingConsumer() throws Exception {
        final MoleculeQueue queue = new MoleculeQueue();
        final Molecule[] sent = {new Molecule(), new Molecule(), new Molecule()};
        final Molecule[] received = new Molecule[3];
        Thread consumer = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 3; i++) {
                        received[i] = queue.getMolecule();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        consumer.start();
        // Gives the consumer time to block in getMolecule, so the adds exercise the wake-up of a
        // waiting reader.
        Thread.sleep(200);
        for (int i = 0; i < 3; i++) {
            queue.addMolecule(sent[i]);
        }
        consumer.join();
        for (int i = 0; i < 3; i++) {
            assertSame(sent[i], received[i]);
        }
    }
}

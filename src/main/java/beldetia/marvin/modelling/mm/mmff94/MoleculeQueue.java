/*
 * Blocking first-in-first-out hand-off of molecules between threads: addMolecule appends and wakes
 * one waiter, and getMolecule waits while empty, then removes the oldest.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

import java.util.LinkedList;

public class MoleculeQueue {

    LinkedList molecules = new LinkedList();

    public synchronized void addMolecule(Molecule m) {
            molecules.addLast(m);
            notify();
    }


    public synchronized Molecule getMolecule() throws InterruptedException {
            while (molecules.isEmpty())
                    wait();
            return (Molecule)molecules.removeFirst();
    }
}

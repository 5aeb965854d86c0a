// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): input and output declarations of an operation.
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.common.spi.constraint.OutputValueConstraint;
import com.appresso.ds.common.spi.constraint.XMLInput;

public class OperationIO {

    private final List<XMLInput> inputs = new ArrayList<XMLInput>();
    private final List<OutputValueConstraint> outputs = new ArrayList<OutputValueConstraint>();

    public OperationIO() {
    }

    public void addInput(XMLInput input) {
        inputs.add(input);
    }

    public void addOutput(OutputValueConstraint output) {
        outputs.add(output);
    }

    public void addOutput(OutputValueConstraint[] outputs) {
        for (OutputValueConstraint output : outputs) {
            addOutput(output);
        }
    }
}

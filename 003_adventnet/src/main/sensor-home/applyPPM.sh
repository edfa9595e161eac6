#!/bin/sh
# Applies NPSPatch/patch.ppm, a patch the service has verified: a jar whose files are laid out
# as in the sensor home. The service ends itself after starting this; once it has, the patch's
# files replace those of the sensor home and the service is started again.
cd "$(dirname "$0")" || exit 1
sleep 3
rm -rf NPSPatch/applied && mkdir -p NPSPatch/applied logs
(cd NPSPatch/applied && jar xf ../patch.ppm) && rm -rf NPSPatch/applied/META-INF && cp -R NPSPatch/applied/. . \
    && echo "$(date) applied NPSPatch/patch.ppm" >> logs/patch.log
rm -rf NPSPatch/applied
nohup ./startService.sh > /dev/null 2>&1 &

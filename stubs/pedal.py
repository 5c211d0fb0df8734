#!/usr/bin/env python3
"""Stand-in for the pedal, so that the librarian's serial jobs can be tried without one: it is not
the pedal's firmware. It makes a pseudo-terminal, links it as a serial port name that the
librarian lists (default /dev/ttyACM9, which needs root), holds 128 patches of its own in memory and
speaks the librarian's protocol, printing each command that it receives. It removes the link when
it ends.

    python3 stubs/pedal.py [PORT]
"""
import os
import pty
import select
import signal
import sys
import time
import tty

PORT = sys.argv[1] if len(sys.argv) > 1 else "/dev/ttyACM9"


def log(text):
    print(text, flush=True)


def first_patches():
    patches = []
    for n in range(128):
        model = n % 16
        coded = 1 if model < 5 else 0
        name = " " * 16 if n % 10 == 9 else "PEDAL %03d" % n  # a name that begins with a space is a user patch
        program = n % 5 if coded else n * 53 % 256
        patches.append("%s,%d,%d,%d,%d,%d,%d" % (name, n, coded, model, n * 37 % 256, program, n * 91 % 256))
    return patches


class Pedal:
    def __init__(self, master):
        self.master = master
        self.patches = first_patches()
        self.waiting_for_r = False
        self.memory = None
        self.dsp = {}

    def send(self, line):
        try:
            os.write(self.master, (line + "\n").encode("latin-1"))
        except OSError:
            pass  # nobody holds the port open

    def receive(self, message):
        text = message.rstrip(b"\r").decode("latin-1")
        if not text.isprintable():
            log("received bytes: " + message.hex(" "))
            return
        log("received: " + text)
        fields = text.split(",")
        if text == "RX-":
            self.send("hello")
            self.waiting_for_r = True
        elif text == "R" and self.waiting_for_r:
            self.waiting_for_r = False
            for patch in self.patches:
                self.send(patch)
            log("sent %d patches" % len(self.patches))
        elif text in ("HX0", "HX1"):
            self.memory = int(text[2]) + 1
            self.dsp = {}
        elif text.startswith("!!,"):
            offset, count = int(fields[1]), int(fields[2])
            for i, value in enumerate(fields[3:3 + count]):
                self.dsp[offset + i] = int(value)
        elif text == "HEXEND":
            log("MEM %s: %d bytes, checksum %04X" % (self.memory, len(self.dsp), sum(self.dsp.values()) & 0xFFFF))
        elif text in ("R", "#1") or text[:2] in ("!L", "!F"):
            pass  # the end of one patch, or a label or flag for the MEM 2 effects: printed above
        elif len(fields) == 7 and fields[1].isdigit() and int(fields[1]) < len(self.patches):
            self.patches[int(fields[1])] = text
            log("stored patch %s" % fields[1])
        else:
            log("received bytes: " + message.hex(" "))


def main():
    master, slave = pty.openpty()
    tty.setraw(slave)
    name = os.ttyname(slave)
    os.close(slave)
    if os.path.lexists(PORT):
        os.remove(PORT)
    os.symlink(name, PORT)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    log("pedal on %s (%s)" % (PORT, name))
    pedal, is_open, pending = Pedal(master), False, b""
    try:
        while True:
            data = b""
            if select.select([master], [], [], 0.05)[0]:
                try:
                    data = os.read(master, 4096)
                except OSError:  # no one holds the port open
                    if is_open:
                        log("port closed")
                    is_open = False
                    time.sleep(0.05)
                    continue
            if not is_open:
                is_open = True
                log("port opened")
                time.sleep(0.5)  # opening the port resets the pedal, which then says who it is
                pedal.send("BN")
            pending += data
            while b"\n" in pending:
                line, pending = pending.split(b"\n", 1)
                pedal.receive(line)
            if pending and not data:  # a command without a newline, complete once the port is quiet
                pedal.receive(pending)
                pending = b""
    except KeyboardInterrupt:
        pass
    finally:
        os.remove(PORT)


main()
